/*
 * Eight callbacks: onAttach takes nothing, onBindError and onRenderError take a p, and the other
 * five take a b_2.
 */
package com.ralnetor.ad.openapi.callback;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface AdInteractionListener {
    void onAttach();

    void onBindError(p adError);

    void onBind(b_2 adInfo);

    void onRender(b_2 adInfo);

    void onHide(b_2 adInfo);

    void onExpose(b_2 adInfo);

    void onDetach(b_2 adInfo);

    void onRenderError(p adError);
}
