/*
 * Base entity like BaseInfo but working on fields of any visibility anywhere up the class chain.
 * getValue and get locate a field by name through findField and open it with setAccessible; set
 * converts a value for every Column whose name matches; keys, _toString and toJSON walk
 * ReflectionAnnotated.getAllFields; bindFrom fills Column fields from JSON. Static fields such as
 * serialVersionUID appear in keys, _toString and toJSON because getAllFields keeps them.
 */
package vn.com.welrinix.library.entities;

import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.mapping.Column.ColumnAttribute;
import vn.com.welrinix.library.data.mapping.ReflectionAnnotated;

public abstract class EntityInfo implements Serializable {

	private static final long serialVersionUID = 7552980165716368288L;

	/**
	 * Finds the nearest field with this name, private ones included, and opens it before reading;
	 * a missing name prints a NoSuchFieldException and gives null, and the unchecked cast means a
	 * wrong T fails only where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
    public <T> T getValue(String field){
    	Class<?> clazz = this.getClass();
    	Field fld;
		try {
			fld = findField(clazz, field);
			if(fld == null){
				fld = clazz.getField(field);
			}
			if(fld == null){
				return null;
			}
			if(!fld.isAccessible()){
				fld.setAccessible(true);
			}
	        try {
				return (T)fld.get(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
        return null;
    }
    
	/**
	 * Walks from the class up through its superclasses, returning the first declared match so a
	 * subclass field hides a superclass one, and throws NoSuchFieldException when no class
	 * declares the name.
	 */
	private static Field findField(Class<?> clazz, String field) throws NoSuchFieldException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(field);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(field);
	}

	/**
	 * Same lookup as getValue, returning the raw value with primitives boxed, or null on any
	 * failure.
	 */
	public Object get(String field){
    	Class<?> clazz = this.getClass();
    	Field fld;
		try {
			fld = findField(clazz, field);
			if(fld == null){
				fld = clazz.getField(field);
			}
			if(fld == null){
				return null;
			}
			if(!fld.isAccessible()){
				fld.setAccessible(true);
			}
	        try {
				return fld.get(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
        return null;
    }

	/**
	 * Matches by Column name rather than Java field name, ignoring case, and writes every matching
	 * column by parsing value.toString() into the field's type; a parse failure is printed and
	 * leaves the field unchanged.
	 */
	public void set(String field, Object value) {
		// Values that StringUtils judges null or blank are ignored, so they never overwrite a
		// field.
		if(StringUtils.IsNullOrWhiteSpace(value)){
			return;
		}
		List<ColumnAttribute> lstcAttr = ReflectionAnnotated.getColumns(this.getClass());
		for(ColumnAttribute cAttr : lstcAttr){
			if(cAttr.getName().equalsIgnoreCase(field)){
				try {
					if(cAttr.getField().getType().isAssignableFrom(int.class)
		        			|| cAttr.getField().getType().isAssignableFrom(Integer.class)){
						cAttr.getField().set(this, Integer.parseInt(value.toString()));
					}
					else if(cAttr.getField().getType().isAssignableFrom(boolean.class)
		        			|| cAttr.getField().getType().isAssignableFrom(Boolean.class)){
						// Only integer text counts here: "1" sets true, "0" or "7" set false, and
						// "true" throws NumberFormatException to the outer catch.
						try{
							int bl = Integer.parseInt(value.toString());
							cAttr.getField().set(this, (bl == 1));
						}
						catch(Exception ex){
							throw ex;
						}
					}
					else if(cAttr.getField().getType().isAssignableFrom(float.class)
		        			|| cAttr.getField().getType().isAssignableFrom(Float.class)){
						cAttr.getField().set(this, Float.parseFloat(value.toString()));
					}
					else if(cAttr.getField().getType().isAssignableFrom(long.class)
		        			|| cAttr.getField().getType().isAssignableFrom(Long.class)
		        			|| cAttr.getField().getType().isAssignableFrom(Number.class)){
						// A field declared as Number also lands here and receives a Long, so
						// set("amount", "12") stores 12L while "12.5" fails to parse.
						cAttr.getField().set(this, Long.parseLong(value.toString()));
					}
					else if(cAttr.getField().getType().isAssignableFrom(short.class)
		        			|| cAttr.getField().getType().isAssignableFrom(Short.class)){
						cAttr.getField().set(this, Short.parseShort(value.toString()));
					}
					else if(cAttr.getField().getType().isAssignableFrom(double.class)
		        			|| cAttr.getField().getType().isAssignableFrom(Double.class)){
						cAttr.getField().set(this, Double.parseDouble(value.toString()));
					}
					else{
						cAttr.getField().set(this, value.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Every branch returns value.toString(), so the result is that text, or null when the field is
	 * missing or holds null.
	 */
	public String getString(String field){
		Object value = this.get(field);
		if(value == null){
			return null;
		}
		if(value.getClass().isAssignableFrom(int.class)
    			|| value.getClass().isAssignableFrom(Integer.class)){
			return value.toString();
		}
		else if(value.getClass().isAssignableFrom(boolean.class)
    			|| value.getClass().isAssignableFrom(Boolean.class)){
			return value.toString();
		}
		else if(value.getClass().isAssignableFrom(float.class)
    			|| value.getClass().isAssignableFrom(Float.class)){
			return value.toString();
		}
		else if(value.getClass().isAssignableFrom(long.class)
    			|| value.getClass().isAssignableFrom(Long.class)){
			return value.toString();
		}
		else if(value.getClass().isAssignableFrom(double.class)
    			|| value.getClass().isAssignableFrom(Double.class)){
			return value.toString();
		}
		else if(value.getClass().isAssignableFrom(Date.class)){
			return value.toString();
		}
		else{
			return value.toString();
		}
	}
	
	/**
	 * Names of all fields up the hierarchy, not only Column ones, in no set order.
	 */
	public Set<String> keys(){
		Set<String> keys = new HashSet<String>();
		Field[] fields = ReflectionAnnotated.getAllFields(this.getClass());
		for(Field fld : fields){
			keys.add(fld.getName());
		}
		return keys;
	}
	
	/**
	 * Each non-null field of any visibility adds name[*]value[****], in the HashMap order of
	 * getAllFields.
	 */
	public String _toString() {
        String result = "";
        Field[] fields = ReflectionAnnotated.getAllFields(this.getClass());
        if (fields == null || fields.length <= 0) {
            return result;
        }
        for (Field fld : fields) {
        	if(!fld.isAccessible()){
        		fld.setAccessible(true);
        	}
            String cName = fld.getName();
                try {
					if (fld.get(this) != null) {
					    result += cName + "[*]" + fld.get(this).toString() + "[****]";
					}
				} catch (IllegalArgumentException e) {
					Log.w("_toString " + this.getClass().getName(), cName, e);
				} catch (IllegalAccessException e) {
					Log.w("_toString " + this.getClass().getName(), cName, e);
				}
        }
        return result;
	}
	
	/**
	 * Opens every field first so private ones can be read; null values drop their keys under
	 * org.json, and a field that fails, such as a non-finite double, is printed and skipped.
	 */
	public JSONObject toJSON() {
		JSONObject obj = null;
        Field[] fields = ReflectionAnnotated.getAllFields(this.getClass());
        if (fields == null || fields.length <= 0) {
            return obj;
        }
        obj = new JSONObject();
        for (Field fld : fields) {
	    	if(!fld.isAccessible()){
	    		fld.setAccessible(true);
	    	}
            try {
				if(fld.get(this) == null){
					obj.put(fld.getName(), null);
				}
				else{
					obj.put(fld.getName(), fld.get(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return obj;
	}
	
	/**
	 * Same conversions as BaseInfo.bindFrom: JSON keys are Java field names, absent or JSON-null
	 * keys leave fields unchanged, and any conversion error is swallowed.
	 */
	public void bindFrom(JSONObject json){
    	if(json == null){
    		return;
    	}
    	List<ColumnAttribute> lstcAttr = ReflectionAnnotated.getColumns(this.getClass());
    	if(lstcAttr == null || lstcAttr.size() == 0){
    	}
    	else{
    		if(lstcAttr != null && lstcAttr.size() > 0){
				for(ColumnAttribute cAttr : lstcAttr){
		        	Field fld = cAttr.getField();
		        	String cName = fld.getName();
		        	try{
		        		if(json.isNull(cName)){
		        			continue;
	        			}
			        	if(fld.getType().isAssignableFrom(int.class)
			        			|| fld.getType().isAssignableFrom(Integer.class)){
				        	fld.set(this, json.getInt(cName));
			        	}
			        	else if(fld.getType().isAssignableFrom(long.class)
			        			|| fld.getType().isAssignableFrom(Long.class)){
				        	fld.set(this, json.getLong(cName));
			        	}
			        	else if(fld.getType().isAssignableFrom(double.class)
			        			|| fld.getType().isAssignableFrom(Double.class)){
				        	fld.set(this, json.getDouble(cName));
			        	}
			        	else if(fld.getType().isAssignableFrom(float.class)
			        			|| fld.getType().isAssignableFrom(Float.class)){
				        	fld.set(this, (float) json.getDouble(cName));
			        	}
			        	else if(fld.getType().isAssignableFrom(boolean.class)
			        			|| fld.getType().isAssignableFrom(Boolean.class)){
				        	// getString turns a JSON number into text, so 1 and 0 work like "true"
				        	// and "false", which match in any case.
				        	String val = json.getString(cName);
				        	if("true".equalsIgnoreCase(val)){
				        		fld.set(this, true);
				        	}
				        	else if("false".equalsIgnoreCase(val)){
				        		fld.set(this, false);
				        	}
				        	else if("1".equalsIgnoreCase(val)){
				        		fld.set(this, true);
				        	}
				        	else if("0".equalsIgnoreCase(val)){
				        		fld.set(this, false);
				        	}
				        	else{
				        		fld.set(this, json.getBoolean(cName));
				        	}
			        	}
			        	else if(fld.getType().isAssignableFrom(Date.class)){
			        		String val = json.getString(cName);
			        		// Month-first slashed form first, year-first dashed form second, both
			        		// with the default locale and time zone; a double failure is only
			        		// logged.
			        		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			        		try {
								fld.set(this, format.parse(val));
			        		} catch (ParseException e1) {
								try{
									format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									fld.set(this, format.parse(val));
				        		} catch (ParseException e2) {
					        		Log.w("BINDJSON " + this.getClass().getName(), cName, e2);
				        		}
			        		}
			        	}
			        	else{
				        	fld.set(this, json.getString(cName));
			        	}
					} catch (Exception e) {
					}
				}
        	}
    	}
    }
}
