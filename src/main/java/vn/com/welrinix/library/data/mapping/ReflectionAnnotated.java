/*
 * Reads the Table and Column annotations through reflection and turns them into TableAttribute and
 * ColumnAttribute holders. getColumns walks every field from getAllFields, which merges a class's
 * declared fields with those of all its superclasses, and keeps the ones getColumn finds
 * annotated; getColumn fills in defaults for a missing name or database type.
 */
package vn.com.welrinix.library.data.mapping;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.mapping.Column.ColumnAttribute;

public final class ReflectionAnnotated {

    
	/**
	 * Returns null for an unannotated class; an empty Name falls back to the simple class name, so
	 * UserInfo yields "db_Users" and an annotated class Foo with no Name yields "Foo".
	 */
	public static Table.TableAttribute getTable(Class<?> objType) {
        
		Table tAttr = objType.getAnnotation(Table.class);
		if(tAttr == null){
			return null;
		}
        Table.TableAttribute attr = new Table.TableAttribute();
        attr.setName(tAttr.Name());
        if(StringUtils.IsNullOrWhiteSpace(attr.getName())){
        	attr.setName(objType.getSimpleName());
        }
        return attr;
    }
	
	/**
	 * Never returns null; the list is empty when no field carries Column, and its order follows
	 * the HashMap behind getAllFields rather than declaration order.
	 */
	public static ArrayList<ColumnAttribute> getColumns(Class<?> objType){
		ArrayList<ColumnAttribute> attr = new ArrayList<ColumnAttribute>();
		Field[] fields = getAllFields(objType);
		if(fields != null && fields.length > 0){
			for (Field fld : fields) {
				ColumnAttribute cAttr = getColumn(fld);
				if(cAttr != null){
					attr.add(cAttr);
				}
			}
			return attr;
		}
		else{
			return attr;
		}
	}
	
	/**
	 * Subclass fields go in first and later duplicates are skipped, so a field hiding a same-named
	 * superclass field wins; static and private fields are included.
	 */
	public static Field[] getAllFields(final Class clazz) {
		Map<String, Field> map = new HashMap<String, Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if(!map.containsKey(field.getName())){
				map.put(field.getName(), field);
			}
		}
		if (clazz.getSuperclass() != null) {
			Class<?> superClazz = clazz.getSuperclass();
			for (Field field : getAllFields(superClazz)) {
				if(!map.containsKey(field.getName())){
					map.put(field.getName(), field);
				}
			}
		}
		
		return map.values().toArray(new Field[]{});
	}
	
	public static ColumnAttribute getColumn(Field fld){
		Column column = fld.getAnnotation(Column.class);
		if(column == null){
			return null;
		}
		// Opens non-public fields so callers can later read and write them through getField.
		fld.setAccessible(true);
		ColumnAttribute cAttr = new ColumnAttribute(fld);
		cAttr.setName(column.Name());
		cAttr.setDbType(column.DbType());
		cAttr.setPrimaryKey(column.IsPrimaryKey());
		cAttr.setCanBeNull(column.CanBeNull());
        if(StringUtils.IsNullOrWhiteSpace(cAttr.getName())){
        	cAttr.setName(fld.getName());
        }
        if(StringUtils.IsNullOrWhiteSpace(cAttr.getDbType())){
        	// A primary key is NOT NULL even when CanBeNull stays true, so SettingInfo.SettingName
        	// becomes "TEXT NOT NULL" and BaseInfo._id becomes "INTEGER NULL".
        	String nullAble = "NULL";
        	if(cAttr.isPrimaryKey()){
        		nullAble = "NOT NULL";
        	}
        	else if(!cAttr.CanBeNull()){
        		nullAble = "NOT NULL";
        	}
        	// Asks whether the field's type can receive each listed type, so a field declared as
        	// Number also counts as numeric.
        	boolean isInt = fld.getType().isAssignableFrom(int.class)
        			| fld.getType().isAssignableFrom(long.class)
        			| fld.getType().isAssignableFrom(float.class)
        			| fld.getType().isAssignableFrom(double.class)
        			| fld.getType().isAssignableFrom(boolean.class)
        			| fld.getType().isAssignableFrom(Number.class)
        			| fld.getType().isAssignableFrom(Float.class)
        			| fld.getType().isAssignableFrom(Integer.class)
        			| fld.getType().isAssignableFrom(Double.class)
        			| fld.getType().isAssignableFrom(Long.class);
        	if(fld.getType().isAssignableFrom(Boolean.class) | isInt){
        		cAttr.setDbType("INTEGER " + nullAble);
        	}
        	else{
        		cAttr.setDbType("TEXT " + nullAble);
        	}
        }
        return cAttr;
	}

}
