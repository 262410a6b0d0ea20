// Stands in for XPopup's PopupPosition: the side of atView an attached popup opens on.
package com.lxj.xpopup.enums;

public enum PopupPosition { Top, Bottom }
