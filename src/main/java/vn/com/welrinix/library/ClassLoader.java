package vn.com.welrinix.library;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassLoader {
	private static final int BUF_SIZE = 8 * 1024;
	final Context context;
	public Context getContext() {
		return context;
	}
	final File optimizedDexOutputPath;
	final DexClassLoader loader;
	final String DEX_NAME;
	final File dexInternalStoragePath;
    public ClassLoader(Context context,String dexName)
    {
    	this.context=context;
    	DEX_NAME=dexName;
		optimizedDexOutputPath = context.getDir("outdex", Context.MODE_PRIVATE);
		dexInternalStoragePath = new File(context.getDir("dex", Context.MODE_PRIVATE),dexName);
      	loader = new DexClassLoader(
				dexInternalStoragePath.getAbsolutePath(),
				optimizedDexOutputPath.getAbsolutePath(), null,
				context.getClassLoader());
    
    	
    }
    
    public <T> T loadClass(String className)
    	throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
    	Class<?> loadedClass = loader.loadClass(className);
    	return (T)loadedClass.newInstance();
    	
    }
    
    public  Object  invoke (String className,String function,Object ... params)
    	throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, InstantiationException
    
    {
    	Class<?> loadedClass = loader.loadClass(className);
    	Object instance=loadedClass.newInstance();
    	Method method=loadedClass.getMethod(function);
    	return  method.invoke(instance,params);
    }
    
    public boolean prepareDex(InputStream is){
    	
    	OutputStream dexWriter = null;
    	try {
			dexWriter = new BufferedOutputStream(new FileOutputStream(dexInternalStoragePath));
			byte[] buf = new byte[BUF_SIZE];
			int len;
			while((len = is.read(buf,0,BUF_SIZE)) > 0){
				dexWriter.write(buf, 0, len);
			}
			dexWriter.close();
			Log.i(DEX_NAME, "OKI");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			if(dexWriter != null){
				try {
					dexWriter.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(is != null){
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}
    	return true;
    }
    public boolean prepareDex(File jarFile){
    	InputStream is=null;OutputStream dexWriter = null;
    	try { 
			is=new FileInputStream(jarFile);
			dexWriter = new BufferedOutputStream(new FileOutputStream(dexInternalStoragePath));
			byte[] buf = new byte[BUF_SIZE];
			int len;
			while((len = is.read(buf,0,BUF_SIZE)) > 0){
				dexWriter.write(buf, 0, len);
			}
			dexWriter.close();
			Log.i(DEX_NAME, "OKI");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			if(dexWriter != null){
				try {
					dexWriter.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(is != null){
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}
    	return true;
    }
    public boolean prepareDex(byte[] jarFile){
    	InputStream is=null;OutputStream dexWriter = null;
    	try { 
			is=new ByteArrayInputStream(jarFile);
			dexWriter = new BufferedOutputStream(new FileOutputStream(dexInternalStoragePath));
			byte[] buf = new byte[BUF_SIZE];
			int len;
			while((len = is.read(buf,0,BUF_SIZE)) > 0){
				dexWriter.write(buf, 0, len);
			}
			dexWriter.close();
			Log.i(DEX_NAME, "OKI");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			if(dexWriter != null){
				try {
					dexWriter.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(is != null){
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}
    	return true;
    }
}
