/*
 * Carries a proxy host, port, type and retry count through a Parcel. writeToParcel and the Parcel
 * constructor read and write the same fields in the same order, and the order must stay matched.
 * The proxy type goes through Java serialization.
 */
package app.passphrase;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.Proxy;

public class ProxySettings implements Parcelable {

    public String host;
    public int port;
    public Proxy.Type proxyType;
    public int retryCount;

    public ProxySettings(Parcel in){
        host = in.readString();
        port = in.readInt();
        proxyType = (Proxy.Type) in.readSerializable();
        retryCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeSerializable(proxyType);
        dest.writeInt(retryCount);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size typed arrays.
     */
    public static final Parcelable.Creator<ProxySettings> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new ProxySettings(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ProxySettings[size];
        }
    };
}
