package com.qq.taf.jce;

import java.io.Serializable;

/**
 * Stand-in for the JCE (TAF) serialization library's struct base class, which no registry serves.
 * Written from the project's callers: every struct of com.tencent.protocol.jce writes its fields
 * with {@link JceOutputStream} and reads them back with {@link JceInputStream}.
 * clone, equals, hashCode and toString are left to Object so that structs may override them.
 */
public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    /** Structs that can describe themselves override this; the base struct shows nothing. */
    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }
}
