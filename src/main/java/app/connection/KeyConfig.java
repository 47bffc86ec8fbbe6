/*
 * Holds fixed key material, a maximum length, a run of numeric codes and two heartbeat command
 * strings as private fields with built-in defaults; Connection creates one of these per instance
 * and keeps it as remoteBh.
 */
package app.connection;

public class KeyConfig {

    private String publicKeyHex = "305C300D06092A864886F70D0101010500034B003048024100ED2F5AF707B583F8AB71EF87EC4AF2834A3E2391298915CD3DCB33732F5902D3757AD93625D1E29B3A734B7C3D253FDCCB411FE5A0A49E22099EF258DEEED5330203010001";

    private String secretKey = "YOUR_SECRET_KEY";

    private int maxLength = 37;

    private int codeIdle = 0;
    private int codeOne = 1;
    private int codeTwo = 2;
    private int codeThree = 3;
    private int codeFour = 4;
    private int codeFive = 5;
    private int codeSix = 6;
    private int codeSeven = 7;
    private int codeEight = 8;

    private String heartbeatCommand = "55072500250500";
    private String heartbeatAckCommand = "550725002505ff";
}
