package kd.fi.dcm.common.consts;

import java.math.BigDecimal;

/**
 * The bounds a strategy's cleared amount and overdue-day limits are reset to.
 */
public class StrategyLimitValue {
    public static final BigDecimal MinAmtValue = BigDecimal.ZERO;
    public static final BigDecimal MaxAmtValue = new BigDecimal("9999999999999");
    public static final Integer MinDayValue = 0;
    public static final Integer MaxDayValue = 99999;
}
