/*
 * Empty Serializable root; subclasses inherit serializability and this fixed version id.
 */
package com.quarelio.yitubus.bean;

import java.io.Serializable;

public class BaseDO implements Serializable {
    private static final long serialVersionUID = 1L;
}
