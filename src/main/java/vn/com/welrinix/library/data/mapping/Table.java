/*
 * Runtime class annotation naming a database table; @Inherited lets subclasses of an annotated
 * class report it too, and ReflectionAnnotated.getTable copies the name into TableAttribute, using
 * the simple class name when it is blank.
 */
package vn.com.welrinix.library.data.mapping;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE})
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Table {
	public String Name() default "";
	
	public class TableAttribute{
		private String Name = null;
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
	}
}
