/*
 * Runs the bundled ImportDB.groovy script against an in-memory schema, with the override aspect as
 * its meta class so that config values replace method results and each call is traced. One test
 * checks the generated entity classes, their fields and annotations, the per-element results and
 * errors, and the traces. The other checks that a foreign key to a table that is not imported
 * becomes an error on the column.
 */
package com.galberio.importdb.groovy;

import static org.junit.Assert.*;

import com.galberio.codegenerator.JavaClass;
import com.galberio.codegenerator.JavaVariable;
import com.galberio.importdb.IImportDatabase;
import com.galberio.importdb.ImportDatabaseConfig;
import com.galberio.importdb.MethodTrace;
import com.galberio.jdbc.metadata.*;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.io.File;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ImportDBScriptTest {

	/**
	 * JUnit makes a new instance per test, so each test starts with an empty schema.
	 */
	private DatabaseSchema schema = new DatabaseSchema();

	/**
	 * Adds a table to the shared schema; a null pk leaves it without a primary key.
	 */
	private Table table(String name, String pk) {
		Table t = new Table();
		t.name = name;
		if (pk != null) {
			t.primaryKey = new PrimaryKey();
			t.primaryKey.columnNames.add(pk);
		}
		schema.tables.add(t);
		return t;
	}

	private Column column(Table t, String name, int sqlType, String typeName) {
		Column c = new Column();
		c.name = name;
		c.table = t;
		c.sqlType = sqlType;
		c.typeName = typeName;
		t.columns.add(c);
		return c;
	}

	// Joined as ImportSession joins them
	private IImportDatabase load(ImportDatabaseConfig config, HashMap traces) throws Exception {
		GroovyObjectBuilder builder = new GroovyObjectBuilder();
		// The script path is relative, so the tests depend on running with the project root as the
		// working directory.
		Class clazz = builder.loadClassFromFile(new File("src/main/resources/com/galberio/importdb/ImportDB.groovy"));
		GroovyObject object = (GroovyObject) clazz.newInstance();
		// The aspect script is loaded from the class path next to MethodTrace.
		Class aopClass = builder.loadGroovyClassFromClassPath(MethodTrace.class, "OverrideAspect.groovy");
		// The aspect's first constructor takes the script class, the config whose values override
		// results, and the map that collects traces per element.
		object.setMetaClass((MetaClass) aopClass.getConstructors()[0].newInstance(clazz, config, traces));
		return (IImportDatabase) object;
	}

	@Test
	public void buildsEntitiesWithResultsErrorsAndOverrides() throws Exception {
		Table users = table("users", "id");
		column(users, "id", Types.INTEGER, "serial");
		column(users, "name", Types.VARCHAR, "varchar");
		Table orders = table("orders", "id");
		column(orders, "id", Types.INTEGER, "int4");
		Column userId = column(orders, "user_id", Types.INTEGER, "int4");
		ForeignKey fk = new ForeignKey();
		fk.columnNames.add("user_id");
		fk.referencedTable = "users";
		orders.foreignKeys.add(fk);
		Table log = table("log", null);
		column(log, "msg", Types.VARCHAR, "varchar");

		ImportDatabaseConfig config = new ImportDatabaseConfig();
		// orders is renamed through the config, not by the script.
		config.put(orders, "className", "Purchase");
		HashMap traces = new HashMap();
		IImportDatabase script = load(config, traces);
		List classes = script.build(schema);

		// log has no primary key and yields no class, leaving two classes in the order their
		// tables were added.
		assertEquals(2, classes.size());
		JavaClass user = (JavaClass) classes.get(0);
		JavaClass purchase = (JavaClass) classes.get(1);
		assertEquals("User", user.name);
		assertEquals("Purchase", purchase.name);
		assertEquals(Arrays.asList(user), script.getResults(users));
		// purchases is the inverse side of orders.user_id, added to User.
		assertEquals(Arrays.asList("id", "name", "purchases"), user.getVariableNames());
		// The integer id of users gets IDENTITY generation.
		assertTrue(user.findVariable("id").getAnnotationText().contains("GenerationType.IDENTITY"));
		assertEquals("@javax.persistence.Entity\n@javax.persistence.Table(name=\"users\")\n", user.getAnnotationText());

		// The foreign key column yields two results: the many-to-one field on Purchase and the
		// inverse collection on User.
		List userIdResults = script.getResults(userId);
		JavaVariable ref = (JavaVariable) userIdResults.get(0);
		JavaVariable inverse = (JavaVariable) userIdResults.get(1);
		// The field is typed User and named after the referenced class with a lower-case initial.
		assertEquals("User user", ref.toString());
		assertSame(purchase, ref.classifier);
		assertTrue(ref.getAnnotationText().contains("@javax.persistence.JoinColumn(name=\"user_id\")"));
		assertEquals("Purchase[*] purchases", inverse.toString());
		assertSame(user, inverse.classifier);
		assertTrue(inverse.getAnnotationText().contains("@javax.persistence.OneToMany(mappedBy=\"user\")"));

		assertEquals(Arrays.asList("Table log has no primary key"), script.getErrors(log));
		// A table with errors has no results, and a table without errors gives null errors, not an
		// empty list.
		assertNull(script.getResults(log));
		assertNull(script.getErrors(users));

		// Traces are kept per element in call order; the third call on orders is className, which
		// returns the config's Purchase.
		MethodTrace className = (MethodTrace) ((List) traces.get(orders)).get(2);
		assertEquals("className", className.getMethod());
		assertEquals("Purchase", className.getResult());
		// For log the first traced call is importTable.
		assertEquals("importTable", ((MethodTrace) ((List) traces.get(log)).get(0)).getMethod());
	}

	@Test
	public void foreignKeyToTableNotImportedIsAnError() throws Exception {
		Table users = table("users", "id");
		column(users, "id", Types.INTEGER, "int4");
		Table orders = table("orders", "id");
		Column userId = column(orders, "user_id", Types.INTEGER, "int4");
		ForeignKey fk = new ForeignKey();
		fk.columnNames.add("user_id");
		fk.referencedTable = "users";
		orders.foreignKeys.add(fk);
		ImportDatabaseConfig config = new ImportDatabaseConfig();
		// users is switched off, so only orders yields a class.
		config.put(users, "importTable", false);

		IImportDatabase script = load(config, new HashMap());
		List classes = script.build(schema);

		assertEquals(1, classes.size());
		// The error is attached to the foreign key column rather than to its table.
		assertEquals(Arrays.asList("References table users, which is not imported"), script.getErrors(userId));
	}
}
