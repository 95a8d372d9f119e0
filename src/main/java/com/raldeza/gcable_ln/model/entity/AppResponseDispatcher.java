/*
 * Connects the websocket library's callbacks to the app. Connect, connect-error and disconnect
 * events pass straight to the ResponseDelivery. Incoming text is not given to the delivery; it is
 * wrapped in a MessageEvent and pushed onto AppHolder's event bus. Send errors get a Chinese
 * description before being forwarded.
 */
package com.raldeza.gcable_ln.model.entity;

import com.raldeza.gcable_ln.model.event.MessageEvent;
import com.raldeza.websocket.entity.ErrorResponse;
import com.raldeza.websocket.entity.Response;
import com.raldeza.websocket.entity.ResponseDelivery;
import com.raldeza.websocket.interfaces.IResponseDispatcher;
import com.raldeza.websocket.model.AppHolder;

public class AppResponseDispatcher implements IResponseDispatcher {
    @Override
    public void onConnected(ResponseDelivery responseDelivery) {
        responseDelivery.onConnected();
    }

    @Override
    public void onConnectError(Throwable e, ResponseDelivery responseDelivery) {
        responseDelivery.onConnectError(e);
    }
    @Override
    public void onDisconnected(ResponseDelivery responseDelivery) {
        responseDelivery.onDisconnected();
    }

    @Override
    public void onMessageResponse(Response response, ResponseDelivery responseDelivery) {
        // Every message is published with code 0, so subscribers tell messages apart only by their
        // text.
        AppHolder.getEventBus().onNext(MessageEvent.create(0, response.getResponseText()));
    }

    @Override
    public void onSendMessageError(ErrorResponse error, ResponseDelivery responseDelivery) {
        // Codes 1, 2 and 3 all become "网络错误" and 11 becomes "数据格式异常". Any other code keeps its
        // existing description. The error is forwarded whatever its code.
        switch (error.getErrorCode()) {
            case 1:
                error.setDescription("网络错误");
                break;
            case 2:
                error.setDescription("网络错误");
                break;
            case 3:
                error.setDescription("网络错误");
                break;
            case 11:
                error.setDescription("数据格式异常");
                break;
        }
        responseDelivery.onSendMessageError(error);
    }

}
