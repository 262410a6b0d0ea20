// Stands in for XPopup's PopupAnimation: the edge a popup unfolds from.
package com.lxj.xpopup.enums;

public enum PopupAnimation { ScrollAlphaFromBottom, ScrollAlphaFromTop }
