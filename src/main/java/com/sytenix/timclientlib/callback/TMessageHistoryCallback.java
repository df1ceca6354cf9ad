/*
 * Callback base class that delivers message-history results as a list of TIMMessage objects.
 */
package com.sytenix.timclientlib.callback;

import com.sytenix.timclientlib.model.bean.TIMMessage;

import java.util.List;

public abstract class TMessageHistoryCallback extends TResultCallback<List<TIMMessage>> {

}
