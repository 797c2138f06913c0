/*
 * Declares a runtime-kept class annotation that carries Spring's ControllerAdvice, limited to
 * controllers annotated with WebController; its value defaults to an empty string.
 */
package co.melnoria.components.annotations.web;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.ControllerAdvice;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)

@Documented
@ControllerAdvice(annotations = WebController.class)
public @interface WebControllerAdvice {

    String value() default "";
}
