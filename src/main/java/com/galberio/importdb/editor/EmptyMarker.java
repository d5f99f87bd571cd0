package com.galberio.importdb.editor;

/*package*/ final class EmptyMarker {

}
