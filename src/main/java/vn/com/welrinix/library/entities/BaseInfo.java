/*
 * Base entity whose public fields can be read by name, dumped to a delimited string or to a
 * JSONObject, and filled from a JSONObject. Reading and dumping use the public fields that
 * getField and getFields return, while bindFrom writes only the Column-annotated fields collected
 * by ReflectionAnnotated.getColumns, converting each JSON value to the field's type.
 */
package vn.com.welrinix.library.entities;

import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Column.ColumnAttribute;
import vn.com.welrinix.library.data.mapping.ReflectionAnnotated;

public abstract class BaseInfo implements Serializable {
    /**
     * Inherited by every subclass and, being a long with default Column settings, mapped as
     * "INTEGER NULL".
     */
    @Column
	public long _id;
    
	/**
	 * Looks the name up among public fields only, own or inherited; a missing or unreadable field
	 * prints its stack trace and gives null, and a wrong T fails only where the caller uses the
	 * result.
	 */
	@SuppressWarnings("unchecked")
    public <T> T getValue(String field){
    	Class<?> clazz = this.getClass();
    	Field fld;
		try {
			fld = clazz.getField(field);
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
    
    public Object get(String field){
    	Class<?> clazz = this.getClass();
    	Field fld;
		try {
			fld = clazz.getField(field);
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
	 * Each non-null public field adds name[*]value[****], so _id = 5 and SettingName = "a" give
	 * "_id[*]5[****]SettingName[*]a[****]" in whatever order getFields returns.
	 */
	public String _toString() {
        String result = "";
        Field[] fields = this.getClass().getFields();
        if (fields == null || fields.length <= 0) {
            return result;
        }
        for (Field fld : fields) {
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
	
	public JSONObject toJSON() {
		JSONObject obj = null;
        Field[] fields = this.getClass().getFields();
        if (fields == null || fields.length <= 0) {
            return obj;
        }
        obj = new JSONObject();
        for (Field fld : fields) {
            try {
				if(fld.get(this) == null){
					// With org.json a null value removes the key, so null fields are absent from
					// the result.
					obj.put(fld.getName(), null);
				}
				else{
					obj.put(fld.getName(), fld.get(this));
				}
			} catch (Exception e) {
				// A failing field, such as a non-finite double, is printed and skipped while the
				// remaining fields are still added.
				e.printStackTrace();
			}
        }
        return obj;
	}
	
	/**
	 * JSON keys are Java field names, not Column names; absent or JSON-null keys leave the field
	 * untouched.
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
			        	// Each branch asks whether the field's type can receive the listed
			        	// primitive or wrapper, then reads the value through the matching JSON
			        	// getter.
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
				        	// getString renders a JSON number as text, so 1 and 0 map to true and
				        	// false just like the words in any case.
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
			        		// Tries month-first with slashes, then year-first with dashes, both in
			        		// the default locale and time zone; if both fail the field stays
			        		// unchanged and a warning is logged.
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
				        	// Any other type gets the text form; a field type that cannot take a
				        	// String throws, and the catch below drops it silently.
				        	fld.set(this, json.getString(cName));
			        	}
					} catch (Exception e) {
					}
				}
        	}
    	}
    }
}
