/*
 * Sends a SOAP request by HTTP POST and returns the response body as one string. When offline or
 * on an HTTP error status it returns an empty string; on an I/O failure it returns whatever had
 * been read. request is synchronized on the class, so one call runs at a time, and it installs a
 * process-wide default Authenticator before connecting. test runs a sample GetAppInfoNew call
 * through a TaskCreator task and prints the reply.
 */
package com.evtavex.anynwfi.utils;

import com.DB.android.anywhere.EvtavexDatabase.EditDialog;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.evtavex.anynwfi.common.NetworkStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;

public class URLConnectionHandler {

    /**
     * Response lines are joined with their line breaks removed, so a multi-line XML reply comes
     * back as a single line. Status codes below 400 read the normal stream. Codes of 400 and above
     * read the error stream, log its body and return an empty string.
     */
    public synchronized static String request(final String urlString, final String soapAction,
                                              final String reqXML) {

        StringBuffer response = new StringBuffer("");
        HttpURLConnection connection = null;

        try {
            // When there is no connection nothing is sent, and the empty buffer is returned.
            if (NetworkStatus.isConnected()) {
                try {
                    InetAddress.getByName(urlString);
                } catch (Exception e) {
                }
                //this is for specifcally checking the server IP

                // to set the authenticator
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {

                        // Supplies a user name and password from EditDialog whenever a server asks
                        // for authentication. As the default authenticator, it answers for every
                        // HttpURLConnection in the process, not only this one.
                        return new PasswordAuthentication(EditDialog.decryptEvenPart(), EditDialog.decryptOddPart().toCharArray());
                    }
                });

                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
                connection.setRequestProperty("SOAPAction", soapAction);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.connect();

                OutputStream reqStream = connection.getOutputStream();
                reqStream.write(reqXML.getBytes());
                reqStream.flush();
                reqStream.close();

                boolean isErrorCode = false;

                InputStream inputStream;
                if (connection.getResponseCode() < 400) {
                    inputStream = connection.getInputStream();
                } else {
                    inputStream = connection.getErrorStream();
                    isErrorCode = true;
                }

                // A missing stream, which happens for example when an error status has no body,
                // gives an empty result.
                if (inputStream == null) {
                    return "";
                }

                try {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                    }
                } finally {
                    // Closed in finally so the stream is released even when reading throws.
                    inputStream.close();
                }

                if (isErrorCode) {
                    Logger.l("UCH_REQ | Error: " + response.toString());
                    return "";
                } else if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (IOException e) {
            // An IOException is logged and the text read before the failure is returned; the
            // finally block still disconnects.
            Logger.e("HTP.STS", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response.toString();
    }

    /**
     * Runs testServerRequest inside the onTaskRunning callback of a TaskCreator task; completion
     * and cancel do nothing.
     */
    public static void test() {
        final TaskCreator task = new TaskCreator();
        task.setOnTaskListener(new TaskCreator.OnTaskListener() {
            @Override
            public void onTaskRunning() {
                URLConnectionHandler.testServerRequest();
            }

            @Override
            public void onTaskComplete() {
            }

            @Override
            public void onTaskCancel() {
            }
        });

        task.execute();
    }

    /**
     * Builds a GetAppInfoNew envelope with this device's id and a fixed app name, posts it to the
     * app-info URL and prints the reply to standard output. When request fails on any path, an
     * empty string is printed.
     */
    private static void testServerRequest() {
        String urlString = CSSUtilities.getInstance().getURLForAppInfo();
        String deviceId = CSSUtilities.getDeviceID();

        String reqXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        reqXML = reqXML + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        reqXML = reqXML + "<soap:Body>";
        reqXML = reqXML + "<GetAppInfoNew xmlns=\"AdminService\">";
        reqXML = reqXML + "<DeviceID>" + deviceId + "</DeviceID>";
        reqXML = reqXML + "<AppName>EvtavexDBTCP</AppName>";
        reqXML = reqXML + "</GetAppInfoNew>";
        reqXML = reqXML + "</soap:Body>";
        reqXML = reqXML + "</soap:Envelope>";
        String soapAction = "AdminService/GetAppInfoNew";

        String responseString = request(urlString, soapAction, reqXML);
        System.out.print(responseString);
    }
}
