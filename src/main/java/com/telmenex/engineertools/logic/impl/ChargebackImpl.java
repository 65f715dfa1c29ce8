/*
 * Supplies the per-ticket-type prompt text and button background for the return-reason screen and
 * sends the reason to the ticket service, posting success or failure on the event bus. Only
 * INSTALL, REPAIR and REMOVE are handled; any other type throws UnsupportedOperationException, and
 * a null type throws NullPointerException from the switch itself.
 */
package com.telmenex.engineertools.logic.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.engineertools.R;
import com.telmenex.engineertools.logic.ChargebackLogicInterface;
import com.telmenex.engineertools.v2.TicketService;
import com.telmenex.engineertools.v2.model.TicketType;
import com.telmenex.klicenservice.Response.CommonHttpResponse;

public class ChargebackImpl extends EventBusActionImpl implements ChargebackLogicInterface {

    private Context context;

    public ChargebackImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getTitle(TicketType ticketType) {
        String title;

        switch (ticketType) {
            case INSTALL:
                title = "请输入安装单退回原因";
                break;
            case REPAIR:
                title = "请输入维修单退回原因";
                break;
            case REMOVE:
                title = "请输入拆卸单退回原因";
                break;
            default:
                throw new UnsupportedOperationException("不支持的类型");
        }

        return title;
    }

    @Override
    public Drawable getConfirmButtonBackground(TicketType ticketType) {
        Drawable drawable;

        // INSTALL gets the blue rounded background, while REPAIR and REMOVE share the red one.
        switch (ticketType) {
            case INSTALL:
                drawable = context.getResources().getDrawable(R.drawable.blue_corner_bg);
                break;
            case REPAIR:
            case REMOVE:
                drawable = context.getResources().getDrawable(R.drawable.red_corner_bg);
                break;
            default:
                throw new UnsupportedOperationException("不支持的类型");
        }

        return drawable;
    }

    @Override
    public void setReason(int ticketID, String reason) {
        // The result arrives through the listener; only a non-null response with code 0 posts the
        // success message, and a null response or any other code posts the failure message.
        TicketService.chargeBackTicket(context, ticketID, reason, "", new OnRequestCompletedListener<CommonHttpResponse>() {
            @Override
            public void completed(CommonHttpResponse response) {
                if (response != null && response.getCode() == 0) {
                    postMessage(true, "操作成功");
                } else {
                    postMessage(false, "操作失败");
                }
            }
        });
    }
}
