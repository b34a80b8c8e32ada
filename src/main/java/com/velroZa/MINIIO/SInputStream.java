/*
 * Reads primitive values through DataInputStream, either from any stream or straight from a byte
 * array.
 */
package com.velroZa.MINIIO;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class SInputStream extends DataInputStream{
    public SInputStream(InputStream in){
        super(in);
    }
    
    public SInputStream(byte[] data){
        super(new ByteArrayInputStream(data));
    }
}
