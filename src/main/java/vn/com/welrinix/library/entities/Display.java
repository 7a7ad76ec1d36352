/*
 * Runtime field annotation holding a display name, empty by default, and an order that defaults to
 * 10.
 */
package vn.com.welrinix.library.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Display {
	public String Name() default "";
	public int Order() default 10;
}
