// Stand-in for the Tencent Cloud OCR SDK: the fields the cloud reads from an ID card.
package com.tencent.ocr.sdk.entity;

public final class IdCardOcrResult {
    private String name, sex, nation, birth, address, idNum, authority, validDate, advancedInfo, requestId;

    public String getName() { return name; }
    public String getSex() { return sex; }
    public String getNation() { return nation; }
    public String getBirth() { return birth; }
    public String getAddress() { return address; }
    public String getIdNum() { return idNum; }
    public String getAuthority() { return authority; }
    public String getValidDate() { return validDate; }
    public String getAdvancedInfo() { return advancedInfo; }
    public String getRequestId() { return requestId; }
}
