import com.galberio.importdb.ImportDatabaseConfig
import com.galberio.importdb.MethodTrace
import com.galberio.jdbc.metadata.Column
import com.galberio.jdbc.metadata.Table

/**
 * Put on the import script object: a call whose one argument is a table or column answers the
 * manual value from the config when there is one, else the script's value, and is traced in the
 * map under that element (a List of MethodTrace, in call order).
 */
class OverrideAspect extends DelegatingMetaClass {

	private final ImportDatabaseConfig config
	private final Map traces

	OverrideAspect(Class clazz, ImportDatabaseConfig config, Map traces) {
		super(clazz)
		initialize()
		this.config = config
		this.traces = traces
	}

	// The script's calls of its own methods come here
	Object invokeMethod(Class sender, Object receiver, String name, Object[] args, boolean isCallToSuper, boolean fromInsideClass) {
		Object element = args.length == 1 ? args[0] : null
		// null for anything but a Table or Column
		Object value = config.get(element, name)
		if (value == null) {
			value = super.invokeMethod(sender, receiver, name, args, isCallToSuper, fromInsideClass)
		}
		if (element instanceof Table || element instanceof Column) {
			traces.get(element, []) << new MethodTrace(name, args, value)
		}
		value
	}
}
