/*
 * Drives a piglin-based bank guard that finds a nearby bank, watches players who attack it and,
 * after a delay, raises an alarm and casts a damaging beam at them. notice stages a pending
 * suspect with a report time, customServerAiStep promotes it to an offender through alarm, then
 * chases and casts until the alarm expires or the player leaves range. With no offender it idles
 * by wandering around its home. Bank, home, offender and alarm end survive saving.
 */
package dev.braravia;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinArmPose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class BankGoblin extends Piglin {
    /**
     * A pending UUID is a suspect awaiting reportAt, while offender is an active target until game
     * tick until; casting counts wind-up ticks and cooldown blocks new casts.
     */
    private BlockPos bank, home; private UUID offender, pending; private long until, reportAt; private int cooldown, casting;
    /**
     * The guard never despawns or zombifies, and its blaze rod never drops.
     */
    public BankGoblin(EntityType<? extends Piglin> type, Level level) { super(type, level); setPersistenceRequired(); setImmuneToZombification(true); setItemSlot(EquipmentSlot.MAINHAND,new ItemStack(Items.BLAZE_ROD)); setDropChance(EquipmentSlot.MAINHAND,0); }
    public BlockPos bank(){return bank;}
    public void assign(BlockPos bank, BlockPos home){this.bank=bank.immutable(); this.home=home.immutable();}
    /**
     * Only the first suspect, while nobody is pending or alarmed, starts the reaction timer; later
     * calls just retarget.
     */
    public void notice(ServerPlayer player) {
        if(!BankSecurity.eligible(player)||bank==null||!Config.on("security")) return;
        if(pending==null&&offender==null){pending=player.getUUID();reportAt=level().getGameTime()+Config.n("alarm_reaction");}
        setTarget(player);
    }
    /**
     * Clears any pending suspect and replaces the offender, extending the alarm from the current
     * tick.
     */
    public void alarm(ServerPlayer player, boolean broadcast) {
        if(!BankSecurity.eligible(player)||!isAlive()) return;
        offender=player.getUUID(); pending=null; until=level().getGameTime()+Config.n("alarm_ticks"); setTarget(player);
        if(broadcast) BankSecurity.report((ServerLevel)level(),bank,player,until);
    }
    @Override public InteractionResult mobInteract(Player player, InteractionHand hand){return InteractionResult.PASS;}
    @Override public PiglinArmPose getArmPose(){return casting>0?PiglinArmPose.ADMIRING_ITEM:PiglinArmPose.DEFAULT;}

    @Override
    protected void customServerAiStep() {
        ServerLevel world=(ServerLevel)level();
        // Every 20 ticks an unassigned guard adopts the nearest bank, but only when standing
        // inside it, and uses its own position as home.
        if(bank==null&&tickCount%20==0) {BlockPos found=Banks.get(world).nearest(blockPosition()); if(found!=null&&BankSecurity.inside(found,blockPosition())) assign(found,blockPosition());}
        if(!Config.on("security")) { setTarget(null); return; }
        // While the reaction delay runs, the guard only stares and returns early, skipping chase
        // and wandering.
        if(pending!=null) {
            ServerPlayer player=world.getServer().getPlayerList().getPlayer(pending);
            if(!BankSecurity.eligible(player)) pending=null;
            else if(world.getGameTime()<reportAt){getLookControl().setLookAt(player,30,30);return;}
            else alarm(player,true);
        }
        ServerPlayer player=offender==null?null:world.getServer().getPlayerList().getPlayer(offender);
        if(cooldown>0) cooldown--;
        // The alarm holds only while the player stays within 80 blocks of the bank centre.
        if(BankSecurity.eligible(player)&&world.getGameTime()<until&&bank!=null&&player.distanceToSqr(Vec3.atCenterOf(bank))<80*80) {
            getLookControl().setLookAt(player,30,30);
            // Chases beyond 10 blocks and halts closer, so it casts from range.
            if(distanceToSqr(player)>10*10) getNavigation().moveTo(player,1.0); else getNavigation().stop();
            if(hasLineOfSight(player)&&distanceToSqr(player)<14*14) {
                // A cast starts at 10 and fires on the tenth following tick; losing sight or
                // moving past 14 blocks resets it.
                if(casting>0&&--casting==0) {
                    Vec3 from=getEyePosition(), to=player.getEyePosition();
                    // Draws 11 particles evenly from eye to eye as the beam.
                    for(int i=0;i<=10;i++){Vec3 p=from.lerp(to,i/10.0);world.sendParticles(ParticleTypes.WITCH,p.x,p.y,p.z,1,0.03,0.03,0.03,0);}
                    player.hurt(damageSources().indirectMagic(this,this),(float)Config.d("spell_damage")); cooldown=Config.n("spell_cooldown");
                } else if(casting==0&&cooldown==0) casting=10;
            } else casting=0;
        } else {
            // Any lapse drops the offender and cast, then falls back to wandering.
            offender=null; casting=0; setTarget(null);
            if(home==null) home=blockPosition();
            if(tickCount%60==0&&getNavigation().isDone()){
                // Picks a spot up to 6 blocks from home on each horizontal axis, at most once per
                // 60 ticks.
                BlockPos at=home.offset(random.nextInt(13)-6,0,random.nextInt(13)-6);
                if(world.hasChunkAt(at)&&world.isEmptyBlock(at)&&world.getBlockState(at.below()).isFaceSturdy(world,at.below(),Direction.UP)) getNavigation().moveTo(at.getX()+0.5,at.getY(),at.getZ()+0.5,0.65);
            }
        }
    }

    @Override public boolean hurt(DamageSource source, float amount){
        boolean result=super.hurt(source,amount);
        // Only a hit that landed and left the guard alive flags the attacking player.
        if(result&&isAlive()&&source.getEntity() instanceof ServerPlayer player) notice(player);
        return result;
    }
    /**
     * Pending suspect, report time, cooldown and casting are not stored, so they reset on reload.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag){super.addAdditionalSaveData(tag);if(bank!=null)tag.putLong("Bank",bank.asLong());if(home!=null)tag.putLong("Home",home.asLong());if(offender!=null)tag.putUUID("Offender",offender);tag.putLong("AlarmUntil",until);}
    @Override public void readAdditionalSaveData(CompoundTag tag){super.readAdditionalSaveData(tag);bank=tag.contains("Bank")?BlockPos.of(tag.getLong("Bank")):null;home=tag.contains("Home")?BlockPos.of(tag.getLong("Home")):null;offender=tag.hasUUID("Offender")?tag.getUUID("Offender"):null;until=tag.getLong("AlarmUntil");}
}
