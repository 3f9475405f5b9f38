/*
 * Outgoing text command: writeBody encodes the text as UTF-8, passes it through BinaryCodec.encode
 * and writes the result, which are BinaryReadCommand.parse's steps in the opposite order.
 */
package com.ixvavel.sixninexiu.lib.net;

import com.ixvavel.sixninexiu.lib.codec.BinaryCodec;

import java.nio.charset.Charset;

public class TextCommand extends WriteCommand {
	private String text;
	public TextCommand(String text) {
		this.text = text;
	}
    @Override
    public void writeBody() {    
    	writeBytes(BinaryCodec.encode(text.getBytes(Charset.forName("UTF-8"))));
    }	
}
