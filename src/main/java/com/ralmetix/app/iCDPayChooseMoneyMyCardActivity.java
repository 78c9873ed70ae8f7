/*
 * Empty activity on the shared base class, adding no behaviour of its own.
 */
package com.ralmetix.app;

public class iCDPayChooseMoneyMyCardActivity extends BaseActivity 
{
}
