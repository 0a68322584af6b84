/*
 * Empty public class with no fields or methods beyond the default constructor.
 */
package com.zalvono.dscam;

public class DataBindingTriggerClass {

}
