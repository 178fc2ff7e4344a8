package com.zennofen.domain;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Meta model for the {@link ModelVersion} class.
 */
@StaticMetamodel(ModelVersion.class)
public class ModelVersion_ {

  /**
   * Used to store the version of the model.
   */
  public static volatile SingularAttribute<ModelVersion,Long> version;

  /**
   * The id of the {@link ModelVersion}.
   */
  public static volatile SingularAttribute<ModelVersion,Long> id;

}
