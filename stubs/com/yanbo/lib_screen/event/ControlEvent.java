/*
 * Stand-in for the DLNA library's EventBus event of a renderer's change (com.yanbo.lib_screen is
 * not served); either part may be null.
 */
package com.yanbo.lib_screen.event;

import com.yanbo.lib_screen.entity.AVTransportInfo;
import com.yanbo.lib_screen.entity.RenderingControlInfo;

public class ControlEvent {

    private final AVTransportInfo avtInfo;
    private final RenderingControlInfo rcInfo;

    public ControlEvent(AVTransportInfo avtInfo, RenderingControlInfo rcInfo) {
        this.avtInfo = avtInfo;
        this.rcInfo = rcInfo;
    }

    public AVTransportInfo getAvtInfo() {
        return avtInfo;
    }

    public RenderingControlInfo getRcInfo() {
        return rcInfo;
    }
}
