/*
 * Stand-in for the APICloud engine's return value of a jsmethod_*_sync call, handed to JS as it is.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {

    private final Object value;

    public ModuleResult(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }
}
