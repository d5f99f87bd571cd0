import com.galberio.codegenerator.ICodeGenerator
import com.galberio.codegenerator.JavaClass
import com.galberio.codegenerator.JavaMethod
import com.galberio.codegenerator.JavaVariable

/**
 * Writes a class as Java source without the package line (JavaFileBuilder adds it). The part
 * between the marks is replaced on each generation; what lies outside is kept.
 */
class JavaCodeGenerator implements ICodeGenerator {

	private String startMark
	private String endMark
	private String header

	void setGeneratedMarks(String startMark, String endMark) {
		this.startMark = startMark
		this.endMark = endMark
	}

	void setHeader(String header) {
		this.header = header
	}

	String generate(JavaClass jclass) {
		StringBuilder out = new StringBuilder()
		if (jclass.comment) {
			out << jclass.comment.trim() << '\n'
		}
		out << '// ' << startMark << '\n'
		if (header) {
			out << '// ' << header << '\n'
		}
		out << jclass.annotationText
		out << jclass.modifiers << ' ' << jclass.classifierType << ' ' << jclass.name
		if (jclass.getExtends()) {
			out << ' extends ' << jclass.getExtends().join(', ')
		}
		if (jclass.getImplements()) {
			out << ' implements ' << jclass.getImplements().join(', ')
		}
		out << ' {\n'
		for (JavaVariable v in jclass.variables) {
			String type = v.isMultiple() ? v.collectionType : v.type
			out << '\n' << indent(v.annotationText, '\t') << '\tprivate ' << type << ' ' << v.name
			if (v.isMultiple()) {
				out << ' = new ' << v.collectionImpl << '()'
			} else if (v.initialValue) {
				out << ' = ' << v.initialValue
			}
			out << ';\n'
		}
		for (JavaVariable v in jclass.variables) {
			String type = v.isMultiple() ? v.collectionType : v.type
			String suffix = v.name.capitalize()
			out << '\n\tpublic ' << type << ' get' << suffix << '() {\n\t\treturn ' << v.name << ';\n\t}\n'
			out << '\n\tpublic void set' << suffix << '(' << type << ' ' << v.name << ') {\n\t\tthis.' << v.name << ' = ' << v.name << ';\n\t}\n'
		}
		for (JavaMethod m in jclass.methods) {
			out << '\n\tpublic ' << m.modifiers << m.type << ' ' << m.name << '(' << m.parameters << ') {\n'
			out << indent(m.body, '\t\t') << '\t}\n'
		}
		out << '// ' << endMark << '\n'
		out << '}\n'
		out.toString()
	}

	// Each line of the text, indented and ended by a newline
	private static String indent(String text, String tab) {
		text.readLines().collect { it ? tab + it + '\n' : '\n' }.join('')
	}
}
