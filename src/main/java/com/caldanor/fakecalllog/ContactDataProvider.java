package com.caldanor.fakecalllog;

/**
 * One row of the contacts tab: a contact that has a phone number, with its ringtone details.
 */
public class ContactDataProvider {
    String contactId, contactName, ringtoneName, notificationTone, phoneNumber, lookupKey;

    public ContactDataProvider(String contactId, String contactName, String ringtoneName,
                               String notificationTone, String phoneNumber, String lookupKey) {
        this.contactId = contactId;
        this.contactName = contactName;
        this.ringtoneName = ringtoneName;
        this.notificationTone = notificationTone;
        this.phoneNumber = phoneNumber;
        this.lookupKey = lookupKey;
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
