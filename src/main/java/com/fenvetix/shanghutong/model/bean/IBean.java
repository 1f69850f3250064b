package com.fenvetix.shanghutong.model.bean;

/**
 * Bean基类
 */
public interface IBean {
}
