/*
 * Writes primitive values through DataOutputStream, by default into an in-memory buffer.
 */
package com.velroZa.MINIIO;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

public class SOutputStream extends DataOutputStream{
    public SOutputStream(){
        super(new ByteArrayOutputStream());
    }
    
    public SOutputStream(OutputStream out){
        super(out);
    }
    
    /**
     * Works only after the no-argument constructor; a stream of any other kind fails this cast.
     */
    public byte[] getBytes(){
        return ((ByteArrayOutputStream)out).toByteArray();
    }
}
