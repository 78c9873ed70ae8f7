package com.tormelin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks of the home's child screens that the home reads at run time.
 */
public class ActivityAnnotations {

	/** A child screen over which the home shows its first-use guide (WizardHelper). */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface WizardHost {
	}
}
