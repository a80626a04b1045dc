/*
 * Looks up Android resource IDs by reflection on the app's generated R class, found by adding ".R"
 * to the package name.
 */
package xd.system;

import android.app.Activity;

import java.lang.reflect.Field;

public class ResourcesR {

	private String class_name;
	private Class<?> resource;
	public ResourcesR(Activity activity)
	{
		class_name = activity.getPackageName()+".R";
		try {
			resource = Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public int GetResourseID(String name,String type)
	{
		try { 
            // Reads the static field name from the nested class R$type, e.g. name "icon" and type
            // "drawable"; any failure, including an R class the constructor could not find,
            // returns 0.
            Class<?> localClass = Class.forName(resource.getName() + "$" + type); 
            Field localField = localClass.getDeclaredField(name);
            return localField.getInt(localClass); 
        } 
        catch (Exception localException) { 
            localException.printStackTrace(); 
        } 
        return 0; 
	}
}
