package com.gartaro.xhl;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.util.Log;

import com.gartaro.xhl.declaration.NativeAndroidUsbTransfert;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Transfert de données USB sur Android
 *
 * Il est conseillé d'appeler {@link #close()} pour libérer l'objet.
 */
public class XHL_AndroidUsbTransfert extends XHL_Object
{
    private long                        mXhlAndroidUsbTransferObj;

    private UsbDevice                   mUsbDevice;                 // Cible de la connexion
    private volatile UsbDeviceConnection mConnection;              // Connexion USB
    private UsbInterface                mInterface;                 // Seule interface/configuration du périphérique USB
    private XHL_AndroidUsbBus           mParent;                    // Bus USB parent
    private final int CRT_Read  = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN;
    private final int CRT_Write = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;

    private Map<Integer, UsbEndpoint>   mEndPointByAddress = new Hashtable<>(); // Endpoints

    private Thread                      mCallbackThread = null;     // Thread à l'origine du callback
    private final Object                mAsyncRequestsLock = new Object();
    private Map<Integer, SafeUsbRequest>mAsyncRequests = new Hashtable<>();

    XHL_AndroidUsbTransfert(XHL_AndroidUsbBus parent, UsbDevice device) {
        mParent     = parent;
        mUsbDevice  = device;
    }

    private int getSynchronizedAsyncRequestSize()
    {
        synchronized (mAsyncRequestsLock)
        {
            return mAsyncRequests.size();
        }
    }

    /**
     * Envoi un paquet de façon asynchrone.
     * Le résultat est notifié à l'objet C++ associé lorsque le transfert se termine.
     *
     * @param endPointAddress       Adresse du endpoint USB à utiliser
     * @param buffer                Tampon de données à écrire, le tableau ne doit pas être nullptr
     * @param size                  Nombre d'octets à écrire
     * @param timeout               Timeout en millisecondes (ignoré)
     * @param cpp_callback_param    Valeur transmise avec la notification de fin de transfert
     * @return Vrai en cas de succès
     */
    public boolean asyncBulkTransfer(int endPointAddress, byte[] buffer, int size, int timeout, long cpp_callback_param)
    {
        // The timeout argument is never used. Completion is reported through the callback thread,
        // which runs only on API 26 and later.
        SafeUsbRequest  request = new SafeUsbRequest();
        UsbEndpoint     endPoint = mEndPointByAddress.get(endPointAddress);
        boolean         pipeIsFound = endPoint != null;

        if (endPoint != null)
        {
            if (!request.initialize(mConnection, endPoint))
            {
                XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbError);
                return false;
            }

            // Queuing inside the lock means that if the request completes at once, the callback
            // thread waits here until put() has run. Only then can it remove the entry.
            synchronized (mAsyncRequestsLock)
            {
                ByteBuffer bb = ByteBuffer.wrap(buffer, 0, size);
                // The client data keeps the ByteBuffer, the array and the native parameter
                // together so the completion can report the byte count and data.
                request.setClientData(new XHL_ClientData(bb, buffer, cpp_callback_param));
                if (!request.queue(bb, size))
                {
                    // Close the request that failed to queue, as it is never added to the map.
                    request.close();
                    XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbError);
                    return false;
                }

                // The map is keyed by endpoint, so only one pending request per endpoint is
                // tracked. Queuing another request on the same endpoint replaces the earlier
                // entry, and the later cancel reaches only the newer one.
                mAsyncRequests.put(endPointAddress, request);
            }
        }

        if (!pipeIsFound)
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbError);
        return pipeIsFound;
    }

    /**
     * Annule tous les transferts asynchrones dont l'adresse du endpoint correspond.
     *
     * @param usbEndPointAddress Adresse du endpoint ciblé par les transferts à annuler.
     * @return Vrai si tous les transferts ont été correctement annulés.
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean cancelAsyncTransfer(int usbEndPointAddress)
    {
        synchronized (mAsyncRequestsLock)
        {
            // Only the single request stored for this endpoint is cancelled. A missing entry
            // counts as success.
            if (mAsyncRequests.get(usbEndPointAddress) != null)
            {
                if (mAsyncRequests.get(usbEndPointAddress).cancel() == false)
                {
                    XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbError);
                    return false;
                }
            }
        }
        return true;
    }

    public void close()
    {
        // This works on a copy of the entries because the callback thread removes entries
        // concurrently. Iterating the live map could throw ConcurrentModificationException.
        Iterator it;
        synchronized (mAsyncRequestsLock)
        {
            it = new HashSet<>(mAsyncRequests.entrySet()).iterator();
        }
        while (it.hasNext())
        {
            Map.Entry pair = (Map.Entry)it.next();
            cancelAsyncTransfer((int) pair.getKey());
        }
        long start = System.currentTimeMillis();
        // This waits up to 10 s, polling every 10 ms, for the callback thread to drain the pending
        // requests. An interrupt or the deadline stops the wait with requests possibly still
        // pending.
        while (getSynchronizedAsyncRequestSize() > 0)
        {
            if ((System.currentTimeMillis() - start) < 10000)
            {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            else
            {
                break;
            }
        }
        if (mEndPointByAddress != null)
        {
            mEndPointByAddress.clear();
        }

        UsbDeviceConnection connection = mConnection;
        // mConnection is cleared before the connection is closed. This lets the callback loop,
        // which tests it after every requestWait, exit; it also makes other methods report an
        // error instead of using a closed connection.
        mConnection = null;
        if (connection != null)
        {
            connection.close();
            try {
                if (mCallbackThread != null)
                    mCallbackThread.join(20000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Emet un message de contrôle
     *
     * @param requestType Type de la requête, OR'ed avec USB_DIR_IN si une donnée est attendue en réponse
     * @param request La requête a envoyée
     * @param value La valeur dépend du message à envoyer
     * @param index La valeur dépend du message à envoyer
     * @param buffer Pour signifier que aucun échange de données autres payload sont nécessaires, utilisez 0X00
     * @param length Pour signifier que aucun échange de données autres payload sont nécessaires, utilisez 0
     * @param timeout Timeout (en millisecondes), 0 = infini
     * @return Le nombre d'octets transmis ou -1 en cas d'erreur
     */
    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout)
    {
        int     r = -1;

        try {

            if (mConnection == null)
            {
                XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalError);
            }
            else
            {
                r = mConnection.controlTransfer(requestType, request, value, index, buffer, length, timeout);
                if (r < 0)
                {
                    // Any negative result from the platform is normalized to -1.
                    r = -1;
                    XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbErrorPipe);
                }
            }
        } catch (IllegalArgumentException ex) {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_DeviceDisconnected);
        } catch (Exception e) {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_UnknownError);
        }

        return r;
    }

    public String getPath()
    {
        return mUsbDevice.getDeviceName();
    }

    int getPid()
    {
        return mUsbDevice.getProductId();
    }

    public String getProductName()
    {
        // UsbDevice.getProductName needs API 21, so an empty string is returned on older versions.
        if (Build.VERSION.SDK_INT >= 21)
        {
            return mUsbDevice.getProductName();
        }
        else
        {
            return "";
        }
    }

    int getVid()
    {
        return mUsbDevice.getVendorId();
    }

    /**
     * Renvoie {@link #asyncBulkTransferIsSupported}
     * @return C.F.A
     */
    public boolean  isAsyncBulkTransferSupported()
    {
        return asyncBulkTransferIsSupported();
    }

    public boolean isOpen()
    {
        return mConnection != null;
    }

    /**
     * Détermine s'il existe un ou des transferts asynchrones en cours. Tous les transferts sont pris en compte
     * s'il n'y a pas d'information de direction spécifique.
     *
     * @param inTransfer Prend en compte tous les transferts asynchrones entrants
     * @param outTransfer Prend en compte tous les transferts asynchrones sortants
     * @return Vrai si un transfert en cours existe
     */
    public boolean  hasPendingAsyncTransfer(boolean inTransfer, boolean outTransfer)
    {
        if (getSynchronizedAsyncRequestSize() == 0)
        {
            return false;
        }

        // With both flags set or both clear, any pending request counts, so the map need not be scanned.
        if (inTransfer == outTransfer)
        {
            return true;
        }

        boolean r = false;
        synchronized (mAsyncRequestsLock)
        {
            for (Map.Entry<Integer, SafeUsbRequest> entry : mAsyncRequests.entrySet())
            {
                // Bit 0x80 (USB_DIR_IN) of an endpoint address gives its direction: 0x81 is IN,
                // 0x02 is OUT.
                if (inTransfer && ((entry.getKey() & UsbConstants.USB_DIR_IN) == UsbConstants.USB_DIR_IN))
                    r = true;
                if (outTransfer && ((entry.getKey() & UsbConstants.USB_DIR_IN) == 0))
                    r = true;
                if (r) {
                    break;
                }
            }
        }
        return r;
    }

    public boolean open()
    {
        // When the parent cannot open the device, false is returned without setting an error from
        // this class.
        mConnection = mParent.openDevice(mUsbDevice);
        if (mConnection == null)
        {
            return false;
        }

        // Only interface 0 is used. Its endpoints are indexed by full address, direction bit
        // included, which is the form the transfer methods expect.
        mInterface = mUsbDevice.getInterface(0);
        if (mInterface == null)
        {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalError);
            return false;
        }

        for (int i = 0; i < mInterface.getEndpointCount(); ++i)
        {
            UsbEndpoint testEndPoint = mInterface.getEndpoint(i);
            mEndPointByAddress.put(testEndPoint.getAddress(), testEndPoint);
        }

        // Thread attendant la fin des requêtes asynchrones tant que la connexion est ouverte
        if (isAsyncBulkTransferSupported())
        {
            mCallbackThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This loop runs until close() clears mConnection. Each completion is reported
                    // to the native object set by setCppObject, which must therefore be set before
                    // transfers are queued.
                    do
                    {
                        if (mConnection != null) {
                            try {
                                // The 500 ms timeout keeps the loop checking mConnection, so
                                // close() can stop it. The long-argument requestWait needs API 26,
                                // which matches asyncBulkTransferIsSupported.
                                UsbRequest request = mConnection.requestWait(500);
                                if (request != null && request.getEndpoint() != null) {

                                    int endPointAddress = request.getEndpoint().getAddress();

                                    // Entries are removed under the same lock that
                                    // asyncBulkTransfer holds while queuing. A completion can
                                    // therefore never remove its entry before that entry has been
                                    // put.
                                    synchronized (mAsyncRequestsLock) {
                                        mAsyncRequests.remove(endPointAddress);
                                        request.close();
                                    }

                                    XHL_ClientData clientData = (XHL_ClientData)request.getClientData();
                                    if (clientData != null) {
                                        // A zero-length array is reported as a cancelled transfer
                                        // with 0 bytes, not as a success.
                                        if (clientData.getData().length == 0) {
                                            NativeAndroidUsbTransfert.jemitOnAsynchronousTransferFinished(
                                                    mXhlAndroidUsbTransferObj,
                                                    endPointAddress,
                                                    XHL.XHL_ErrorCode.XHL_Error_XHL_UsbTransferCanceled.getValue(),
                                                    0,
                                                    clientData.getData(),
                                                    clientData.getCppData()
                                            );
                                        } else {
                                            NativeAndroidUsbTransfert.jemitOnAsynchronousTransferFinished(
                                                    mXhlAndroidUsbTransferObj,
                                                    endPointAddress,
                                                    XHL.XHL_ErrorCode.XHL_Error_NoError.getValue(),
                                                    clientData.getBuffer().position(),
                                                    clientData.getData(),
                                                    clientData.getCppData()
                                            );
                                        }
                                    } else {
                                        NativeAndroidUsbTransfert.jemitOnAsynchronousTransferFinished(
                                                mXhlAndroidUsbTransferObj,
                                                endPointAddress,
                                                XHL.XHL_ErrorCode.XHL_Error_XHL_UsbTransferCanceled.getValue(),
                                                0,
                                                new byte[0],
                                                0
                                        );
                                    }
                                }
                            } catch (Exception e) {
                                // Exceptions are only logged so the loop keeps waiting for later
                                // completions.
                                Log.e("exception", e.getMessage()+"");
                            }
                        }
                    } while (mConnection != null);
                }
            });
            mCallbackThread.start();
        }
        return true;
    }

    /**
     * Envoi un paquet de manière bloquante.
     *
     * @param endPointAddress Adresse du endpoint USB à utiliser
     * @param buffer Tampon de données à écrire, le tableau ne doit pas être nullptr
     * @param size Nombre d'octets à écrire
     * @param timout Timeout en milliseconds, 0 = infini
     *
     * @return -1 en cas d'erreur
     */
    public int syncBulkTransfer(int endPointAddress, byte[] buffer, int size, int timout)
    {
        int     r = -1;

        try {
            if (mConnection == null)
            {
                XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalError);
            }
            else
            {
                UsbEndpoint endPoint = mEndPointByAddress.get(endPointAddress);
                if (endPoint == null)
                {
                    XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbError);
                }
                else
                {
                    r = mConnection.bulkTransfer(endPoint, buffer, size, timout);
                    if (r < 0)
                    {
                        XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalUsbErrorPipe);
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_XHL_DeviceDisconnected);
        } catch (Exception e) {
            XHL_SetError(XHL.XHL_ErrorCode.XHL_Error_UnknownError);
        }
        return r;
    }

    public boolean hasPendingAsyncTransfer(int endPointAddress)
    {
        synchronized (mAsyncRequestsLock)
        {
            return mAsyncRequests.get(endPointAddress) != null;
        }
    }

    /**
     * Détermine si les requêtes asynchrones sont supportées (API Android 8+).
     *
     * @return Vrai si les requêtes asynchrones sont supportées.
     */
    public static boolean asyncBulkTransferIsSupported()
    {
        if (Build.VERSION.SDK_INT >= 26)
            return true;
        else
            return false;
    }

    /**
     * Retire ce transfert du bus parent.
     */
    void destroyed()
    {
        mParent.removeUsbTranfert(this);
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    /**
     * Permet d'affecter l'objet C++ associé à l'objet {@link XHL_AndroidUsbTransfert} courant.
     * Cette affectation est nécessaire afin d'accéder à l'objet (c++) ayant invoqué la notification.
     *
     * @param cppObject pointeur vers l'objet C++ associé
     */
    public void setCppObject(long cppObject)
    {
        mXhlAndroidUsbTransferObj = cppObject;
    }
}
