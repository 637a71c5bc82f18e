/*
 * Empty serializable base whose Jackson annotation lets subclasses skip unknown JSON properties.
 */
package com.ralsalio.rest;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class GenericJsonEntity implements Serializable {


}
