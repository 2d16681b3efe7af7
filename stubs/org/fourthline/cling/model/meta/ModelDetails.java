/*
 * Stand-in for Cling's model details (Cling is not served by any registry).
 */
package org.fourthline.cling.model.meta;

/**
 * Lacks Cling's getModelName().
 */
public class ModelDetails {

    private final String modelName;

    public ModelDetails(String modelName) {
        this.modelName = modelName;
    }
}
