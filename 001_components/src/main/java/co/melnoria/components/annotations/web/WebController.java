package co.melnoria.components.annotations.web;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Controller;

/**
 * Marks a web controller. Being a @Controller it is picked up by component scanning, and
 * WebControllerAdvice beans apply to the controllers carrying it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)

@Documented
@Controller
public @interface WebController {

    /**
     * The bean name, as in @Controller.
     */
    @AliasFor(annotation = Controller.class)
    String value() default "";
}
