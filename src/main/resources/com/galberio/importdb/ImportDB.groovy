import com.galberio.codegenerator.JavaClass
import com.galberio.codegenerator.JavaVariable
import com.galberio.importdb.IImportDatabase
import com.galberio.jdbc.metadata.Column
import com.galberio.jdbc.metadata.DatabaseElement
import com.galberio.jdbc.metadata.DatabaseSchema
import com.galberio.jdbc.metadata.Table

import java.sql.Types

/**
 * Proposes a JPA entity class for each table. Every value comes from a method below that takes a
 * table or a column; the editor shows these values and can replace each one by hand. Call them
 * outside closures, or the editor does not see them.
 */
class ImportDB implements IImportDatabase {

	private Map results = [:]
	private Map errors = [:]

	List build(DatabaseSchema schema) {
		results = [:]
		errors = [:]
		Map classes = [:]
		for (Table t in schema.tables) {
			if (importTable(t) && !isAssociation(t)) {
				if (t.primaryKey == null) {
					addError(t, 'Table ' + t.name + ' has no primary key')
					continue
				}
				JavaClass jc = new JavaClass(className(t))
				jc.addImplements('java.io.Serializable')
				for (a in classAnnotations(t)) {
					jc.addAnnotation(a)
				}
				classes[t.name] = jc
				addResult(t, jc)
			}
		}
		for (Table t in schema.tables) {
			JavaClass jc = classes[t.name]
			if (jc == null) {
				continue
			}
			for (Column c in t.columns) {
				JavaVariable v
				if (c.isForeignKey()) {
					JavaClass target = classes[c.foreignKey.referencedTable]
					if (target == null) {
						addError(c, 'References table ' + c.foreignKey.referencedTable + ', which is not imported')
						continue
					}
					v = new JavaVariable(target.name, variableName(c))
					JavaVariable inverse = new JavaVariable(jc.name, inverseRoleName(c))
					inverse.multiplicity = JavaVariable.MANY
					inverse.addAnnotation('@javax.persistence.OneToMany(mappedBy="' + v.name + '")')
					target.addVariable(inverse)
					addResult(c, v)
					addResult(c, inverse)
				} else {
					v = new JavaVariable(sqlType2Java(c), variableName(c))
					v.initialValue = buildInitialValue(c)
					addResult(c, v)
				}
				for (a in variableAnnotations(c)) {
					v.addAnnotation(a)
				}
				jc.addVariable(v)
			}
		}
		return new ArrayList(classes.values())
	}

	List getResults(DatabaseElement element) {
		results[element]
	}

	List getErrors(DatabaseElement element) {
		errors[element]
	}

	private void addResult(DatabaseElement element, Object result) {
		results.get(element, []) << result
	}

	private void addError(DatabaseElement element, String message) {
		errors.get(element, []) << message
	}

	boolean importTable(Table t) {
		true
	}

	// A link table: all its columns belong to its two foreign keys.
	boolean isAssociation(Table t) {
		t.foreignKeys.size() == 2 && t.columns.every { it.isForeignKey() }
	}

	// users -> User, order_items -> OrderItem
	String className(Table t) {
		camel(t.name).replaceFirst(/([^s])s$/, '$1')
	}

	List classAnnotations(Table t) {
		['@javax.persistence.Entity', '@javax.persistence.Table(name="' + t.name + '")']
	}

	// user_id of a foreign key -> user, first_name -> firstName
	String variableName(Column c) {
		camel(c.isForeignKey() ? c.name.replaceFirst(/(?i)_id$/, '') : c.name).uncapitalize()
	}

	String sqlType2Java(Column c) {
		switch (c.sqlType) {
			case [Types.BIT, Types.BOOLEAN]: return 'Boolean'
			case [Types.TINYINT, Types.SMALLINT, Types.INTEGER]: return 'Integer'
			case Types.BIGINT: return 'Long'
			case Types.REAL: return 'Float'
			case [Types.FLOAT, Types.DOUBLE]: return 'Double'
			case [Types.NUMERIC, Types.DECIMAL]: return 'java.math.BigDecimal'
			case Types.DATE: return 'java.sql.Date'
			case Types.TIME: return 'java.sql.Time'
			case [Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE]: return 'java.sql.Timestamp'
			case [Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB]: return 'byte[]'
			default: return 'String'
		}
	}

	// The column's default as a Java literal when it is a plain number or boolean, else none.
	String buildInitialValue(Column c) {
		String type = sqlType2Java(c)
		if (c.defaultValue ==~ /-?\d+/ && type in ['Integer', 'Long']) {
			return c.defaultValue + (type == 'Long' ? 'L' : '')
		}
		if (c.defaultValue in ['true', 'false'] && type == 'Boolean') {
			return c.defaultValue
		}
		null
	}

	// Name of the collection that a foreign key adds to the referenced class: orders
	String inverseRoleName(Column c) {
		className(c.table).uncapitalize() + 's'
	}

	List variableAnnotations(Column c) {
		List list = []
		if (c.isPrimaryKey()) {
			list << '@javax.persistence.Id'
			if ("$c.typeName $c.defaultValue" =~ /(?i)serial|nextval|auto_?increment|identity/) {
				list << '@javax.persistence.GeneratedValue(strategy=javax.persistence.GenerationType.IDENTITY)'
			}
		}
		if (c.isForeignKey()) {
			list << '@javax.persistence.ManyToOne'
			list << '@javax.persistence.JoinColumn(name="' + c.name + '")'
		} else {
			list << '@javax.persistence.Column(name="' + c.name + '")'
		}
		list
	}

	// ORDER_ITEMS or order_items -> OrderItems
	private static String camel(String name) {
		if (name == name.toUpperCase()) {
			name = name.toLowerCase()
		}
		name.split(/[^A-Za-z0-9]+/)*.capitalize().join('')
	}
}
