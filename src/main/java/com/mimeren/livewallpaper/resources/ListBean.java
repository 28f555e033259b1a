/*
 * Carries a list of native express ad views, stored by reference as given to the constructor or
 * the setter.
 */
package com.mimeren.livewallpaper.resources;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public class ListBean {
    private List<NativeExpressADView> adList;

    public ListBean(List<NativeExpressADView> adList) {
        this.adList = adList;
    }

    public List<NativeExpressADView> getAdList() {
        return adList;
    }

    public void setAdList(List<NativeExpressADView> adList) {
        this.adList = adList;
    }
}
