/*
 * Produces an eight-character uppercase hex code from the current time. After a 15 ms pause it
 * takes the milliseconds elapsed since a fixed base, modulo a fixed period, then scales and
 * divides that value, bitwise-inverts it and keeps the last eight hex digits.
 */
package com.belvira.icontrol.utilities;

/**
 * 编码生成工具：基于基准时间与当前时间差生成十六进制编码。
 * 逻辑：
 * - 延迟15ms，取当前毫秒时间与基准时间差模固定周期（t），
 *   乘以偏移系数（134），整数除以2再除以1000，最终取按位取反后的 Long，
 *   转换为十六进制字符串并截取后8位（不足则保留全部）。
 */
public class CodeGenerator {
    /**
     * 生成基于时间的十六进制码（全大写，截取后8位）。
     */
    public static String generateCode()
    {
        try
        {
            Thread.sleep(15L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // 基准时间（毫秒）
        Long baseTime = Long.valueOf(1555039773274L);
        // 周期常量（毫秒）：大约 2 年
        Long period = Long.valueOf(63072000000L);
        // 计算时间差
        long timeDiff = System.currentTimeMillis() - baseTime.longValue();

        // 取模使时间落入周期范围
        long t = timeDiff % period.longValue();

        // 计算结果
        int offset = 134;
        int divisor1 = 2;
        int divisor2 = 1000;

        // t stays below the period, so t * 134 stays under about 8.5e12 and cannot overflow a
        // long. Example: t = 1000 gives 134000 / 2 / 1000 = 67, and ~67 = -68, which is hex
        // ffffffffffffffbc and is returned as FFFFFFBC.
        long temp1 = t * offset;
        long temp2 = temp1 / divisor1;
        long result = temp2 / divisor2;

        // 按位取反
        long finalValue = ~result;

        // 转换为十六进制并大写
        String result_data = Long.toHexString(finalValue);
        if ((result_data != null) && (!"".equals(result_data))) {
            result_data = result_data.toUpperCase();
        }
        // 长度控制：>= 8 则取后 8 位，否则使用全部
        return result_data.length() >= 8 ? result_data.substring(result_data.length() - 8) : result_data;
    }
}
