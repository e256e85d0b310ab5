/*
 * Drives the bobber a worker golem casts at a water block: it flies in a 12-tick arc from the
 * golem to the block, then bobs in place there. The target block, a landed flag and the golem's
 * entity id are synced to clients. On the server the bobber removes itself once its owner is no
 * longer a living WorkerGolem that still claims it.
 */
package dev.bratavio;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class GolemFishingBobber extends FishingHook {
    /**
     * Synced so that clients can compute the same flight path and resting point as the server.
     */
    private static final EntityDataAccessor<BlockPos> TARGET=SynchedEntityData.defineId(GolemFishingBobber.class, EntityDataSerializers.BLOCK_POS);
    private static final EntityDataAccessor<Boolean> LANDED=SynchedEntityData.defineId(GolemFishingBobber.class, EntityDataSerializers.BOOLEAN);
    /**
     * Zero is the unset value, so ownership is only re-resolved from this id when it is nonzero.
     */
    private static final EntityDataAccessor<Integer> WORKER=SynchedEntityData.defineId(GolemFishingBobber.class, EntityDataSerializers.INT);
    private Vec3 from; private int age;

    public GolemFishingBobber(EntityType<? extends GolemFishingBobber> type, Level world){ super((EntityType)type, world); }
    /**
     * The cast starts 0.85 above the golem's feet, and that start point is kept in from for the
     * flight.
     */
    public GolemFishingBobber(WorkerGolem worker, BlockPos water){ this(BrataVio.BOBBER.get(), worker.level()); setOwner(worker);
        entityData.set(WORKER, worker.getId()); entityData.set(TARGET, water); setPos(worker.position().add(0,.85,0)); from=position(); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder b){ super.defineSynchedData(b); b.define(TARGET,BlockPos.ZERO); b.define(LANDED,false); b.define(WORKER,0); }
    public BlockPos water(){ return entityData.get(TARGET); }

    /**
     * Rebuilds the owner from the synced id whenever it is null, for example on a client or after
     * the owner reference is lost.
     */
    @Override public void tick(){ baseTick(); age++; if(getOwner()==null && entityData.get(WORKER)!=0) setOwner(level().getEntity(entityData.get(WORKER))); if(from==null)from=position();
        if(!level().isClientSide()&&!(getOwner() instanceof WorkerGolem worker&&worker.isAlive()&&worker.hasFishingBobber(this))){discard();return;}
        // The resting point is the block's centre, 0.9 above its lower corner.
        Vec3 to=Vec3.atLowerCornerOf(water()).add(.5,.9,.5);
        // For example, at age 6 t is 0.5, so the bobber sits at the midpoint raised by
        // sin(π/2)·0.65 = 0.65; from age 12 on t stays 1 and only the server sets LANDED.
        if(!entityData.get(LANDED)){ double t=Math.min(1,age/12.0); setPos(from.lerp(to,t).add(0,Math.sin(t*Math.PI)*.65,0)); if(t>=1&&!level().isClientSide())entityData.set(LANDED,true);
        } else setPos(to.add(0,Math.sin((tickCount+getId())*.18)*.035,0)); }
    public boolean isOpenWaterFishing() { return WorkerGolem.openFishingWater(level(), water()); }
    /**
     * The spawn packet's data field carries the owner's entity id, which the server puts there.
     */
    @Override public void recreateFromPacket(ClientboundAddEntityPacket p){ setId(p.getId()); setUUID(p.getUUID()); setPos(p.getX(),p.getY(),p.getZ()); setRot(p.getYRot(),p.getXRot()); setOwner(level().getEntity(p.getData())); from=position(); }
}
