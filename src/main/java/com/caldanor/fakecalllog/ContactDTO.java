package com.caldanor.fakecalllog;

/**
 * One contact's details. ContactView only uses it as the element type of the list it returns.
 */
public class ContactDTO {
}
