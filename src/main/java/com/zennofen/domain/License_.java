/*
 * JPA static metamodel for License. Each field names one persistent attribute of License with its
 * Java type, so criteria queries can refer to attributes with type checking instead of strings.
 * The persistence provider fills these static fields when the persistence unit starts, and before
 * that they are null.
 */
package com.zennofen.domain;

import com.zennofen.license.Product;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(License.class)
public class License_ { 

   public static volatile SingularAttribute<License, Features> features;
   public static volatile SingularAttribute<License, Product> product;
   public static volatile SingularAttribute<License, Date> supportEndDate;
   public static volatile SingularAttribute<License, byte[]> signature;
   public static volatile SingularAttribute<License, String> serial;
   public static volatile SingularAttribute<License, String> name;
   public static volatile SingularAttribute<License, Long> id;
   public static volatile SingularAttribute<License, Boolean> serverLicense;
   public static volatile SingularAttribute<License, String> serverSerial;
   public static volatile SingularAttribute<License, String> userKey;
   public static volatile SingularAttribute<License, String> email;

}
