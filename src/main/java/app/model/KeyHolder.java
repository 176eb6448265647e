/*
 * Immutable wrapper around one package name string, set at construction.
 */
package app.model;

public class KeyHolder {

    private String packageName;

    public KeyHolder(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
