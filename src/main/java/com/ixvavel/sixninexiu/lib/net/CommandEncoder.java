/*
 * Frames each outgoing WriteCommand as a 2-byte length followed by its body; because it is
 * sharable, one instance can serve several pipelines.
 */
package com.ixvavel.sixninexiu.lib.net;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

/**
 * 编码
 */
@ChannelHandler.Sharable
public class CommandEncoder extends MessageToMessageEncoder<WriteCommand> {

    @Override
    protected void encode(ChannelHandlerContext ctx, WriteCommand msg, List<Object> out) throws Exception {

        ByteBuf buffer = PooledByteBufAllocator.DEFAULT.directBuffer();
        msg.writeTo(buffer);
        msg.writeBody();
        // The length is read after writeTo and writeBody, so it counts every byte they put in
        // buffer; for example, a 10-byte body gets the prefix 0x000A.
        out.add(ctx.alloc().buffer(2).writeShort(buffer.readableBytes()));
        out.add(buffer);
    }

}
