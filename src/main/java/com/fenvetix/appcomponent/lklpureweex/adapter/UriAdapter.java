package com.fenvetix.appcomponent.lklpureweex.adapter;

/**
 * 不改写url: 同 lakalaweex UriAdapter
 */
public class UriAdapter extends com.fenvetix.appcomponent.lakalaweex.adapter.UriAdapter {
}
