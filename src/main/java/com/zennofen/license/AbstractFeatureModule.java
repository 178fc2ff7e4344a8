/*
 * Guice module base that intercepts every method annotated with CheckFeature and runs it only when
 * the module's product is at or above the annotation's supportedFrom product. Otherwise the call
 * is skipped and returns null. Subclasses supply the product through getProduct.
 */
package com.zennofen.license;

import com.google.inject.AbstractModule;
import com.google.inject.matcher.AbstractMatcher;
import com.google.inject.matcher.Matchers;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFeatureModule extends AbstractModule {

	protected Logger log = LoggerFactory.getLogger(getClass());
	
	@Override
	protected void configure() {
		bindInterceptor(Matchers.any(), Matchers.annotatedWith(CheckFeature.class), new MethodInterceptor() {
			
			@Override
			public Object invoke(MethodInvocation invocation) throws Throwable {
				CheckFeature checkFeature = invocation.getMethod().getAnnotation(CheckFeature.class);
				// Products are ranked by enum declaration order, so moving Product constants
				// changes which features each product gets.
				if (getProduct().ordinal() < checkFeature.supportedFrom().ordinal()) {
					log.debug("Feature " + invocation.getMethod().getName() + " is not allowed");
					return null;
				}
				return invocation.proceed();
			}
		});
	}
	
	protected abstract Product getProduct();

	/**
	 * Matches only methods the compiler did not generate, such as bridge methods.
	 */
	public static final class NoSyntheticMethodMatcher extends AbstractMatcher<Method> {
		public static final NoSyntheticMethodMatcher INSTANCE = new NoSyntheticMethodMatcher();

		private NoSyntheticMethodMatcher() {}

		@Override
		public boolean matches(final Method method) {
			return !method.isSynthetic();
		}
	}
}
