/*
 * Reflective factory: loads a class by name and runs its public no-argument constructor.
 */
package xd.tool;

/**
 * Creates the SDKs, listeners and handles that the manifest's meta-data names.
 */
public class ClassUtil {

    /**
     * Returns a new instance of the named class, or null when it can't be made (an unknown class,
     * or one whose library is missing), so that one bad name does not stop the others.
     */
    public static <T> T CreateInstance(String className) {
        try {
            // Throwable is caught, so linkage and initializer errors also give null; the unchecked
            // cast can only fail where the caller uses the result.
            return (T) Class.forName(className).newInstance();
        } catch (Throwable e) {
            Debug.LogError("CreateInstance " + className + " ,Error=" + e);
            return null;
        }
    }
}
