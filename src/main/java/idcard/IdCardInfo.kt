/*
 * Holds what was read from one side of an identity card: mostly nullable text fields, plus a
 * numeric gender and a flag for which side. It is Serializable so it can be passed between
 * components, and toString prints every field in a fixed order.
 */
package idcard

import java.io.Serializable

class IdCardInfo : Serializable {
    var name: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var sex: String? = null
    var gender: Int? = null
    var nation: String? = null
    var birth: String? = null
    var address: String? = null
    var idNum: String? = null
    var authority: String? = null
    var validDate: String? = null
    var advancedInfo: String? = null
    var requestId: String? = null
    var bitmap: String? = null
    var vin: String? = null
    /**
     * Defaults to true; IdCardResultMapper turns it into "1" when true and "0" when false.
     */
    var isFront: Boolean = true

    /**
     * Null fields print as the word null inside quotes, for example Name='null', and gender is
     * quoted even though it is a number.
     */
    override fun toString(): String {
        return ("IdCardInfo{" +
                "Name='" + name + '\'' +
                ", FirstName='" + firstName + '\'' +
                ", LastName='" + lastName + '\'' +
                ", Sex='" + sex + '\'' +
                ", Gender='" + gender + '\'' +
                ", Nation='" + nation + '\'' +
                ", Birth='" + birth + '\'' +
                ", Address='" + address + '\'' +
                ", IdNum='" + idNum + '\'' +
                ", Authority='" + authority + '\'' +
                ", ValidDate='" + validDate + '\'' +
                ", AdvancedInfo='" + advancedInfo + '\'' +
                ", RequestId='" + requestId + '\'' +
                ", Bitmap='" + bitmap + '\'' +
                ", Vin='" + vin + '\'' +
                ", IsFront='" + isFront + '\'' +
                '}')
    }
}
