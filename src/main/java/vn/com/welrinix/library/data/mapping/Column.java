/*
 * Declares the runtime field annotation that marks a column, and the ColumnAttribute holder that
 * ReflectionAnnotated.getColumn fills from it after replacing an empty name or database type with
 * values derived from the field.
 */
package vn.com.welrinix.library.data.mapping;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import vn.com.welrinix.library.core.StringUtils;

@Documented
@Target({ElementType.FIELD})
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Column {
	// An empty default makes getColumn use the Java field name.
	public String Name() default "";
	public boolean CanBeNull() default true;
	public boolean IsPrimaryKey() default false;
	// An empty default makes getColumn derive INTEGER or TEXT plus a NULL or NOT NULL suffix.
	public String DbType() default "";
	
	public class ColumnAttribute{
		
		private String Name = null;
		private String DbType = null;
		private boolean PrimaryKey = false;
		private boolean CanBeNull = true;
		
		private final Field field;
		
		public ColumnAttribute(Field field){
			this.field = field;
		}
		
		public boolean CanBeNull() {
			return CanBeNull;
		}
		public void setCanBeNull(boolean canBeNull) {
			CanBeNull = canBeNull;
		}
		public boolean isPrimaryKey() {
			return PrimaryKey;
		}
		public void setPrimaryKey(boolean primaryKey) {
			PrimaryKey = primaryKey;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getDbType() {
			return DbType;
		}
		public void setDbType(String dbType) {
			DbType = dbType;
		}
		public Field getField() {
			return field;
		}
		
		/**
		 * Folds each code point to lower case, so names differing only in case hash alike,
		 * matching equalsIgnoreCase; for "ID" or "id" the fold gives 31*105+100 = 3355, returned
		 * as 33550000.
		 */
		@Override
		public int hashCode() {
			int hash = 0;
			for (int i = 0; i < Name.length(); ) {
				int cp = Name.codePointAt(i);
				hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(cp));
				i += Character.charCount(cp);
			}
			return hash * 10000;
		}
		
		/**
		 * Two blank names count as equal, one blank and one set never do, and otherwise the names
		 * compare ignoring case.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj == null){
				return false;
			}
			ColumnAttribute attr = (ColumnAttribute)obj;
			if(StringUtils.IsNullOrWhiteSpace(attr.Name) 
					&& StringUtils.IsNullOrWhiteSpace(this.Name)){
				return true;
			}
			else if(!StringUtils.IsNullOrWhiteSpace(attr.Name) 
					&& !StringUtils.IsNullOrWhiteSpace(this.Name)){
				return this.Name.equalsIgnoreCase(attr.Name);
			}
			return false;
		}
	}
}
