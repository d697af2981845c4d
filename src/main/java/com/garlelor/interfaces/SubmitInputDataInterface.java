/*
 * Submits input text and reports the outcome through a string-typed AsyncCallBack.
 */
package com.garlelor.interfaces;

/**
 * 提交输入框内容
 * */
public interface SubmitInputDataInterface {
    void submitInputData(String strInputContent, AsyncCallBack<String> asyncCallBack);
}
