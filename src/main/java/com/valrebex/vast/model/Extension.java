/*
 * Serializable holder of one package-private type string with no accessors.
 */
package com.valrebex.vast.model;

import java.io.Serializable;

public class Extension implements Serializable {

    String extensionType;

}
