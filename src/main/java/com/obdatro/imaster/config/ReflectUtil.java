/*
 * Creates an object from a class name by reflection, and logs and returns null when the lookup or
 * construction fails.
 */
package com.obdatro.imaster.config;

import com.obdatro.imaster.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ReflectUtil {
	
	public static Object createInstance(String className,Object... args){
		// Parameter types come from the arguments' runtime classes and must match a public
		// constructor exactly: an Integer argument will not find an int parameter, and no argument
		// may be null.
		Class<?>[] types=new Class[args.length];
		for(int i=0;i<types.length;i++){
			types[i]=args[i].getClass();
		}
		try {
			Constructor<?> constructor=Class.forName(className).getConstructor(types);
			return constructor.newInstance(args);
		} catch (ClassNotFoundException e) {
			Logger.log(ReflectUtil.class, "@", e);
		} catch (SecurityException e) {
			Logger.log(ReflectUtil.class, "@", e);
		} catch (NoSuchMethodException e) {
			Logger.log(ReflectUtil.class, "@", e);
		} catch (IllegalArgumentException e) {
			Logger.log(ReflectUtil.class, "@", e);
		} catch (InstantiationException e) {
			Logger.log(ReflectUtil.class, "@", e);
		} catch (IllegalAccessException e) {
			Logger.log(ReflectUtil.class, "@", e);
		} catch (InvocationTargetException e) {
			Logger.log(ReflectUtil.class, "@", e);
		}
		return null;
	}
	
	
}
