package kd.fi.dcm.business.message;

import kd.bos.servicehelper.message.MessageServiceHelper;

/**
 * Sends collection messages through the host's message service.
 */
public class MessageHandleImpl extends AbstractMessageHandle {
    @Override
    protected void send(Object receiver, String title, String content) {
        MessageServiceHelper.sendMessage(receiver, title, content);
    }
}
