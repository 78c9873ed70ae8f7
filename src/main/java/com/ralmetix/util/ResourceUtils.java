/*
 * Looks up Android resource ids by type and name at run time. Single ids come from
 * Resources.getIdentifier in the app's own package, and int-array entries come from reflecting
 * over the nested classes of that package's R class.
 */
package com.ralmetix.util;

import android.content.Context;
import android.text.TextUtils;

public class ResourceUtils {

	public static int getResourceId(Context context, String resType, String resName) {
		// Returns 0 when the context, name or type is missing; getIdentifier also returns 0 for an
		// unknown name.
		if (context == null || TextUtils.isEmpty(resName) || TextUtils.isEmpty(resType)) {
			return 0;
		}
		return context.getResources().getIdentifier(resName, resType, context.getPackageName());
	}
	
	public static int[] getResourceIds(Context context, String resType, String resName) {
		String packageName = context.getPackageName();  
		int[] result = null;
        try {  
            Class<?>[] classes = Class.forName(packageName + ".R").getClasses();  
            Class<?> desireClass = null;  
        
            for(int i = 0; i < classes.length; ++i) {  
                // Nested class names have the form package.R$type, so the part after the dollar
                // sign is compared with resType; for example, R$styleable matches "styleable".
                if(classes[i].getName().split("\\$")[1].equals(resType)) {                      
                    desireClass = classes[i];   
                    break;  
                }  
            }  
  
            // Only a non-null, array-valued static field is returned. A missing field is caught
            // below, and the result stays null.
            if(desireClass != null &&
            desireClass.getField(resName).get(desireClass) != null && desireClass.getField(resName).get(desireClass).getClass().isArray())
                result = (int[])desireClass.getField(resName).get(desireClass);  
  
        }catch(ClassNotFoundException e) {  
            e.printStackTrace();  
        }catch(IllegalArgumentException e) {  
            e.printStackTrace();  
        }catch(SecurityException e) {  
            e.printStackTrace();  
        }catch(IllegalAccessException e) {  
            e.printStackTrace();  
        }catch(NoSuchFieldException e) {  
            e.printStackTrace();  
        }  
  
        return result;
    }  
}
